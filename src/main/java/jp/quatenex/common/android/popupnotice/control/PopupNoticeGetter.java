package jp.quatenex.common.android.popupnotice.control;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.android.commons.net.NameValuePairList;
import jp.quatenex.android.commons.net.SimpleHttpClient;
import jp.quatenex.common.android.popupnotice.Const;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeResult;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 레이어 팝업 정보를 서버에서 받아와서 객체로 만드는 클래스입니다.
 * 이 클래스는 Static 이며, 백그라운드 요청을 1개만 처리하도록 되어있습니다.
 */
public final class PopupNoticeGetter {
    
    /** 레이어 팝업 request & response format  */
    public enum ResponseFormat {
        JSON,
        XML
    }
    
    private static final String PARAM_APP = "app";
    private static final String PARAM_LANGUAGE = "lng";
    private static final String PARAM_OS = "os";
    private static final String PARAM_API_VER = "api";
    private static final String PARAM_FORMAT = "fmt";
    private static final String OS_NAME = "android";
    private static final String API_VER = "2.2";
    
    /** host URL */
    private static String sHost = "http://appnotice.example/notice/list.nhn";

    /** 레이어 팝업 정보를 가져오기 위한 Network Access를 진행하는 Thread */
    public static class NoticeGetterThread extends Thread {
        private String mAppName;
        private String mLanguageCode;
        private OnReceiveNoticeListListener mListener;

        public NoticeGetterThread(OnReceiveNoticeListListener listener, String appName, String languageCode) {
            mListener = listener;
            mAppName = appName;
            mLanguageCode = languageCode;
        }

        /**
         * Runs one request and hands the result to the listener unless cancel() cleared it first.
         * The callback runs on this worker thread, not on the caller's thread.
         */
        public void run() {
            super.run();
            ArrayList<PopupNoticeData> outList = new ArrayList<PopupNoticeData>();
            PopupNoticeResult result = getNoticeListWithoutThread(mAppName, mLanguageCode, outList);
            if (mListener != null) {
                mListener.onReceiveNoticeList(result, outList);
            }
            mListener = null;
            // Only clears the shared slot if it still points to this thread. A newer request
            // started by getNoticeList therefore stays marked as running when an older thread
            // finishes after it.
            if (sCurrentThread == this) {
                sCurrentThread = null;
            }
        }

        /** 가져오기를 중단합니다. */
        protected void cancel() {
            // This does not stop the thread or the HTTP call already in progress. It only drops
            // the callback and frees the slot, so the request runs to the end with its result
            // discarded.
            mListener = null;
            sCurrentThread = null;
        }
    }
    
    /** 레이어팝업 정보를 가져와서 객체로 만든 후 결과를 Callback으로 넘겨주는 Listener */
    public interface OnReceiveNoticeListListener {
        void onReceiveNoticeList(PopupNoticeResult result, ArrayList<PopupNoticeData> noticeList);
    }
    

    /**
     * 레이어 팝업 정보를 비동기적으로 가져옵니다.
     * @param listener 요청 결과를 Callback 형태로 받는 Listener
     * @param appName 현재 어플리케이션 이름
     * @param languageCode 사용할 Language Code
     */
    public static void getNoticeList(OnReceiveNoticeListListener listener, String appName, String languageCode) {
        // Any previous request loses its listener before the new one starts, so at most one
        // listener receives a result.
        if (sCurrentThread != null) {
            sCurrentThread.cancel();
        }
        sCurrentThread = new NoticeGetterThread(listener, appName, languageCode);
        sCurrentThread.start();
    }

    /**
     * 레이어 팝업 정보를 동기적으로 가져옵니다.
     * 반드시 Thread 상에서 호출해야 합니다.
     * @param appName 현재 어플리케이션 이름
     * @param languageCode 사용할 Language Code
     * @param outList 가져온 레이어 팝업 정보를 담을 리스트
     * @return 요청 결과
     */
    public static PopupNoticeResult getNoticeListWithoutThread(String appName, String languageCode, ArrayList<PopupNoticeData> outList) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        
        // Make result info
        PopupNoticeResult result = new PopupNoticeResult();
        // Starts as SUCCESS and is only downgraded below. A network exception leaves response
        // null, which skips parsing and keeps this code.
        result.code = PopupNoticeResult.ResultCode.SUCCESS;
        // Make parameter
        NameValuePairList params = makeParams(appName, languageCode);
        
        // Make Request
        HttpResponse response = null;
        try {
            
            if (AppConfig.isDebug()) {
                Log.v(Const.TAG, "PopupNotice request: " + sHost + " " + params);
            }
            
            response = httpClient.get(sHost, params);
            
        } catch (Exception e) {
            e.printStackTrace();
            result.code = PopupNoticeResult.ResultCode.FAIL_NETWORK;
        }
        
        PopupNoticeXmlHandler parseHandler = new PopupNoticeXmlHandler();
        ArrayList<PopupNoticeData> resultList = null;

        // parse from XML
        if (response != null) {
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // The handler matches localName, which a parser fills only when namespace-aware.
                spf.setNamespaceAware(true);
                SAXParser parser = spf.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                try {
                    // Stops the parser from loading external entities named in the response. A
                    // parser that rejects these features throws SAXException, and parsing goes on
                    // with its default settings.
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException e) {
                    // 외부 엔티티 설정을 지원하지 않는 파서는 그대로 사용
                }
                reader.setContentHandler(parseHandler);
                reader.setErrorHandler(parseHandler);
                HttpEntity entity = response.getEntity();
                InputStream stream = entity.getContent();
                reader.parse(new InputSource(stream));
    
                resultList = parseHandler.getNoticeList();
                // A non-empty msg turns the result into FAIL_SERVER_ERROR, but any notices parsed
                // alongside it are still copied into outList.
                result.message = parseHandler.getErrorMessage();
                if (!StringUtils.isEmpty(result.message)) {
                    result.code = PopupNoticeResult.ResultCode.FAIL_SERVER_ERROR;
                }
            } catch (Exception e) {
                
                e.printStackTrace();
                // An exception during parsing leaves resultList null, so outList keeps its
                // previous contents.
                result.code = PopupNoticeResult.ResultCode.FAIL_SERVER_ERROR;
                result.message = "XML parse error."; 
                
            } finally {
                // Releases the response body whether or not parsing succeeded.
                SimpleHttpClient.consumeContent(response);
            }
        }
        
        // outList is replaced only after a complete parse. On a network or parse failure, the
        // caller's list is left as it was.
        if (outList != null && resultList != null) {
            outList.clear();
            outList.addAll(resultList);
        }
        return result;
    }
    
    
    
    
    /** 현재 Request 중이면 true, 아니면 false */
    public static boolean isRequestRunning() {
        // True from getNoticeList until that thread finishes or is cancelled.
        return sCurrentThread != null;
    }
    
    /**
     * target host를 설정합니다.
     * 설정하지 않을 경우에는 기본 URL이 사용됩니다. 
     * @param hostUrl host 주소
     */
    public static void setHostUrl(String hostUrl) {
        if (hostUrl == null || hostUrl.length() <= 3) {
            sHost = "http://appnotice.example/notice/list.nhn";
        } else {
            if (hostUrl.endsWith("/")) {
                sHost = hostUrl.substring(0, hostUrl.length() - 1);
            } else {
                sHost = hostUrl;
            }
        }
    }
    
    /** 가져오기를 중단합니다. */
    public static void cancelGettingNoticeList() {
        if (sCurrentThread != null) {
            sCurrentThread.cancel();
        }
        sCurrentThread = null;
    }
    
    private static NameValuePairList makeParams(String appName, String languageCode) {
        NameValuePairList params = new NameValuePairList(5);
        // Only null values are left out. An empty app name or language code is still sent as an
        // empty parameter.
        if (appName != null && appName.length() >= 0) {
            params.add(PARAM_APP, appName);
        }
        if (languageCode != null && languageCode.length() >= 0) {
            params.add(PARAM_LANGUAGE, languageCode);
        }
        params.add(PARAM_OS, OS_NAME);
        params.add(PARAM_API_VER, API_VER);
        // fmt is sent as the enum name "XML", matching the SAX parsing of the response.
        params.add(PARAM_FORMAT, ResponseFormat.XML.toString());
        return params;
    }
    
    /**
     * Latest request thread. Set by getNoticeList, and cleared by cancel or by that thread when it
     * finishes.
     */
    private static NoticeGetterThread sCurrentThread = null;
}
