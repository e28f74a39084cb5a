/*
 * Turns a notice-list XML response into PopupNoticeData records for the SAX parser that drives it.
 * startDocument resets the text buffer and the list; each opening notice element creates a record
 * and appends it at once. Character data collects in one shared buffer, and on every closing
 * element the trimmed text goes to the field of the current record whose local name matches,
 * ignoring case, before the buffer is cleared. Once a notice has opened, every later field goes to
 * the newest record, and a msg element is read as the error message only before the first notice.
 */
package jp.quatenex.common.android.popupnotice.control;

import java.util.ArrayList;

import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeStatus;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeType;
import jp.quatenex.common.android.popupnotice.util.PopupNoticeUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PopupNoticeXmlHandler extends DefaultHandler {
	static final String CONTENT = "content";
	static final String TARGET_VERSION = "targetVersion";
	static final String UPDATEVERSION = "updateVersion";
	static final String OSVERSION = "osVersion";
	static final String FORCEUPDATE ="forceUpdate";
	static final String LINKURL = "linkURL";
	
	static final String STATUS = "status";
	static final String DISPLAY_INTERVAL = "displayInterval";
	static final String OPEN = "open";
	static final String CLOSE = "close";
	static final String COUNT ="count";
	
	static final String SEQ = "seq";
	static final String TYPE = "type";
	static final String TITLE = "title";
	static final String RESULT = "result";
	static final String NOTICE = "notice";
	static final String ERROR_MESSAGE = "msg"; 

	/**
	 * Returns the list built by the last parse; it is null until startDocument has run.
	 */
	public ArrayList<PopupNoticeData> getNoticeList() {
		return mNoticeList;
	}

	private ArrayList<PopupNoticeData> mNoticeList;
	private PopupNoticeData mCurrentNotice;
	private StringBuilder mBuilder; 
	/**
	 * Stays empty unless a msg element closes before any notice element; PopupNoticeGetter treats
	 * a non-empty value as a server error.
	 */
	private String mErrorMessage = "";

	protected String getErrorMessage() {
		return mErrorMessage;
	}

	/**
	 * Only the buffer and the list are reset here; the error message and the current notice are
	 * not.
	 */
	public void startDocument() {
		mBuilder = new StringBuilder();
		mNoticeList = new ArrayList<PopupNoticeData>();
	}

	public void endDocument() {

	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		
		// The record joins the list as soon as it opens, so a notice with no child fields still
		// appears, with default values.
		if (localName.equalsIgnoreCase(NOTICE)) {
			mCurrentNotice = new PopupNoticeData();
			mNoticeList.add(mCurrentNotice);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		
		// Elements matched by no branch, such as result, count or notice itself, only clear the
		// buffer below.
		if (mCurrentNotice != null) {
			if (localName.equalsIgnoreCase(SEQ)) {
				mCurrentNotice.setSeq(mBuilder.toString().trim());
			} else if (localName.equalsIgnoreCase(TYPE)) {
				mCurrentNotice.setType(PopupNoticeType.convertFromAPIString(mBuilder.toString().trim()));
				
			} else if (localName.equalsIgnoreCase(TITLE)) {
				mCurrentNotice.setTitle(mBuilder.toString().trim());
				
			} else if (localName.equalsIgnoreCase(CONTENT)) {
			    mCurrentNotice.setContent(mBuilder.toString().trim());
			} else if (localName.equalsIgnoreCase(LINKURL)) {
				mCurrentNotice.setLinkURL(mBuilder.toString().trim());
				
			} else if (localName.equalsIgnoreCase(UPDATEVERSION)){
				mCurrentNotice.setUpdateVersion(mBuilder.toString().trim());
				
			} else if (localName.equalsIgnoreCase(TARGET_VERSION)){
				mCurrentNotice.setTargetVersion(mBuilder.toString().trim());
				
			} else if (localName.equalsIgnoreCase(OSVERSION)){
				mCurrentNotice.setOsVersion(mBuilder.toString().trim());
				
			} else if (localName.equalsIgnoreCase(FORCEUPDATE)){
				mCurrentNotice.setForceUpdate(mBuilder.toString().trim());
				
			} else if (localName.equalsIgnoreCase(STATUS)) {
				mCurrentNotice.setStatus(PopupNoticeStatus.convertFromAPIString(mBuilder.toString().trim()));
				
			} else if (localName.equalsIgnoreCase(OPEN)) {
			    mCurrentNotice.setStartDate(PopupNoticeUtil.convertAPIDateToTimeMilli(mBuilder.toString().trim()));

			} else if (localName.equalsIgnoreCase(CLOSE)) {
	            mCurrentNotice.setEndDate(PopupNoticeUtil.convertAPIDateToTimeMilli(mBuilder.toString().trim()));

			} else if (localName.equalsIgnoreCase(DISPLAY_INTERVAL)) {
			    mCurrentNotice.setDisplayInterval(mBuilder.toString().trim());

			}
		} else {
			if (localName.equalsIgnoreCase(ERROR_MESSAGE)) {
				mErrorMessage = mBuilder.toString().trim();
			}
		}

		// Because the buffer is cleared at every closing tag, each field gets the text since the
		// previous closing tag. For example, in "<notice>\n <seq> 12 </seq>" the buffer holds "\n
		// 12 " at </seq>, and the trim leaves "12".
		mBuilder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may deliver one text node in several calls, so this appends. Tabs, carriage
		// returns, backslashes and double quotes are dropped, while newlines and spaces are kept;
		// for example, say "hi" becomes say hi.
		for (int i = start, len = start + length; i < len; ++i) {
			switch (ch[i]) {
			
				case '\t':
				case '\r':
				case '\\':
				case '\"':
					break;
					
				default:
					mBuilder.append(ch[i]);
					break;
			}
		}
	}
}
