/*
 * Links ruby purchases to the InAppBilling library. initShop registers CoinBillingShopAPIHandler
 * under the SHOP_COIN key, and purchaseCoin starts a Google purchase for that same key. The
 * handler's reservePurchase reserves the order on the game server through RubyAPI, and the
 * BillingResult is forwarded to the caller's PurchaseListener. Values move between these steps
 * through static fields: currency and price from purchaseCoin, the event flag from setRubyType and
 * the order id from the last reservation. Those fields therefore always hold the values of the
 * most recent call.
 */
package com.linecorp.LGBUBBLEFB.billing;

import android.app.Activity;
import android.content.Context;

import com.linecorp.LGBUBBLEFB.billing.model.RubyReserveResult;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;
import com.linecorp.LGBUBBLEFB.utils.NationUtil;

import java.util.Locale;

import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.common.android.billing.BillingListener;
import jp.quatenex.common.android.billing.BillingResult;
import jp.quatenex.common.android.billing.BillingShopApiHandler;
import jp.quatenex.common.android.billing.InAppBilling;
import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.PurchaseInfo;
import jp.quatenex.common.android.billing.ReservationResult;
import jp.quatenex.common.android.billing.api.util.HttpUtil;
import jp.quatenex.common.android.billing.google.BillingManagerGooglePlugin;
import jp.quatenex.common.android.billing.language.ErrorMsgHandler;

public class RubyBillingManager {
    
    /**
     * Ties the registered handler to purchases, so initShop and purchaseCoin must use this same
     * key.
     */
    private static final String SHOP_COIN = "SHOP_COIN";
    
    /**
     * Written by purchaseCoin and read by the reservation handler, because purchaseCoin puts only
     * the user hash, product, locale and PG into PurchaseInfo.
     */
    private static String sCurrency;
    private static String sPrice;
    
    /**
     * Order id of the latest successful reservation. A failed reservation leaves the earlier value
     * in place.
     */
    private static String sOrderId;
    
    public static final int PURCHASE_FAIL_STORE_CANCEL = 302;

    public interface PurchaseListener {
        public void onPurchaseResult(BillingResult billingResult);
    }
    
    /**
     * Set through setRubyType before a purchase. The reservation reads it to choose between the
     * event and normal charge URLs.
     */
    private static boolean mIsTypeEvent = false;
    
    public static void setRubyType(boolean isEvent) {
    	mIsTypeEvent = isEvent;
    }
    
    /**
     * Must run before purchaseCoin, so that a handler is registered under the key purchaseCoin
     * passes.
     */
    public static void initShop(Context context) {
        BillingManagerGooglePlugin.create();
        InAppBilling.initBilling(context);
        InAppBilling.setShopServer(SHOP_COIN, new CoinBillingShopAPIHandler());
        InAppBilling.setFailLog(context, "https://log.billing.example/register/log");
    }
    
    public static void destroy() {
        InAppBilling.onDestroyContext();
    }
    
    public static void purchaseCoin(Activity context, String userHash, String productId, String currency, String price, final PurchaseListener listner) {
        sCurrency = currency;
        sPrice = price;
        
        PurchaseInfo info = new PurchaseInfo();
        // An empty hash is replaced by a fixed placeholder, so the field is never sent empty.
        if(StringUtils.isNotEmpty(userHash)) {
            info.userHash = userHash;
        } else {
            info.userHash = "USERHASH_EMPTY";
        }
        info.productId = productId;
        // Combines the current language with the nation code, so "ja" and "JP" give ja_JP. The
        // country part of that locale also serves as the app store location.
        info.locale = new Locale(NationUtil.getCurrentLanguage(), NationUtil.getNationCode(context));
        info.appstoreLocation = info.locale.getCountry();
        info.pg = PG.GOOGLE;
        
        // The callback only logs and forwards the result. A null listener still lets the purchase
        // run.
        InAppBilling.purchaseItem(context, new BillingListener() {
            @Override
            public void onPurchaseResult(BillingResult billingResult) {
                LogObjects.HTTP_LOG.debug("Purchase Item result call Success!!!");
                if (listner != null)
                {
                    listner.onPurchaseResult(billingResult);
                }
            }
        }, SHOP_COIN, info);
    }
    
    public static String getOrderId() {
        return sOrderId;
    }
    
    public static void setOrderId(String orderId) {
        sOrderId = orderId;
    }
    
    /**
     * Reserves an order through RubyAPI and maps the server's reply into the ReservationResult the
     * billing library expects.
     */
    private static class CoinBillingShopAPIHandler implements BillingShopApiHandler {
        @Override
        public ReservationResult reservePurchase(PurchaseInfo purchaseInfo) {
            HttpUtil.checkApiDelay();
            
            ReservationResult reserveResult = new ReservationResult();
            
            try {
                // The country comes from the purchase locale, but the language comes from the
                // device default rather than from NationUtil as in purchaseCoin.
                RubyReserveResult result = RubyAPI.reserveChargeRuby(purchaseInfo.productId, purchaseInfo.locale.getCountry(), 
                        sCurrency, sPrice, Locale.getDefault().getLanguage(), mIsTypeEvent);
                
                reserveResult.status = result.getResult().getStatus();
                reserveResult.nhnOrderId = result.getResult().getOrderId();
                // Joins the address, order id and "/confirm" with no separator added, so an
                // address ending ".../charge/" with order id "42" gives ".../charge/42/confirm".
                reserveResult.confirmUrl = result.getResult().getChargeConfirmAddr() + result.getResult().getOrderId() + "/confirm";
                
                RubyBillingManager.setOrderId(reserveResult.nhnOrderId);
                
            } catch (Exception e) {
                LogObjects.HTTP_LOG.error(e);
                // Any failure, including a reply without a result object, yields a fixed failure
                // status and a localized message instead of throwing. nhnOrderId and confirmUrl
                // are then left unset.
                reserveResult.status = 92;
                reserveResult.message = ErrorMsgHandler.getMessage(Locale.getDefault(), 292);
            }
            
            LogObjects.HTTP_LOG.debug("RubyReserveResult : " + reserveResult.status);
            LogObjects.HTTP_LOG.debug("nhn Order ID : " + reserveResult.nhnOrderId);
            LogObjects.HTTP_LOG.debug("confirm URL : " + reserveResult.confirmUrl);
            
            return reserveResult;
        }
        
    }
}
