/*
 * Sends a login request on its own thread and turns an XML login reply into shared login state.
 * The constructor stores the listener and query and then starts the thread. The thread's run
 * method queues a Resource for AppConfig.authLoginUrl with the LoadManager. parse2 takes reply
 * bytes, writes the user and session ids into AppConfig, and saves a changed user id. It then
 * passes the joined action text to the callback, so setCallback must be called before parse2 for
 * that text to be delivered.
 */
package net;

import app.AppConfig;
import app.baseclass.ActionListener;
import app.network.DataListener;
import app.network.LoadManager;
import app.network.Resource;
import app.prefs.RecordStore;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class LoginXmlParser extends Thread {
	private String requestText;

	private DataListener listener;

	private ActionListener callback;

	/**
	 * start() is called last, so the listener and query are already set when run reads them.
	 */
	public LoginXmlParser(DataListener listener, String query) {
		requestText = "";
		requestText = query;
        this.listener = listener;
		start();
	}

	/**
	 * Only parse2 reads this field, after all action elements are joined; if it is null, the
	 * action text is dropped.
	 */
	public final void setCallback(ActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Login elements are handled before action elements. A logininfo element without a userid or
	 * sessionid child makes item(0) null, so getChildNodes throws and no action callback follows.
	 */
	public final void parse2(byte[] data) {
		try {
			new String(data, "UTF-8");
			ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// 不展开实体引用
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(byteStream);
			Element root = document.getDocumentElement();
			// getElementsByTagName searches all descendants, so nested logininfo elements match
			// too. Each match overwrites AppConfig.userId and sessionId, so the last one wins.
			NodeList nodeList = root.getElementsByTagName("logininfo");
			if (nodeList != null && nodeList.getLength() > 0) {
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element element = (Element) nodeList
							.item(i);
					Element element1 = (Element) element
							.getElementsByTagName("userid").item(0);
					Element element2 = (Element) element
							.getElementsByTagName("sessionid").item(0);
					String userId = "";
					// Joins the values of every child node, so text children "12" and "34" give
					// "1234".
					NodeList idNodes = element1.getChildNodes();
					if (idNodes != null && idNodes.getLength() > 0) {
						for (int j = 0; j < idNodes.getLength(); j++) {
							Node textNode = idNodes.item(j);
							String nodeText = textNode.getNodeValue();
							userId += nodeText;
						}

					}
					// The user id is written to the store under "useridTab" only when it differs
					// from the current one.
					if (!AppConfig.userId.equals(userId)) {
						RecordStore.getInstance().saveRecordValue("useridTab",
								userId);
						AppConfig.userId = userId;
					}
					NodeList idNodes2 = element2.getChildNodes();
					// An empty sessionid element leaves the session id as the empty string.
					String sessionValue = "";
					if (idNodes2 != null && idNodes2.getLength() > 0) {
						sessionValue = "";
						for (int j = 0; j < idNodes2.getLength(); j++) {
							Node textNode = idNodes2.item(j);
							String nodeText = textNode.getNodeValue();
							sessionValue += nodeText;
						}

					}
					AppConfig.sessionId = sessionValue;
				}

			}
			// Action text from all action elements is joined in document order, so
			// <action>a</action><action>b</action> gives "ab".
			nodeList = root.getElementsByTagName("action");
			if (nodeList != null && nodeList.getLength() > 0) {
				String actionValue = "";
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element element = (Element) nodeList
							.item(i);
					NodeList nodeList2 = element.getChildNodes();
					if (nodeList2 != null && nodeList2.getLength() > 0) {
						for (int j = 0; j < nodeList2.getLength(); j++) {
							Node textNode = nodeList2.item(j);
							String nodeText = textNode.getNodeValue();
							actionValue += nodeText;
						}

					}
				}
				// The event code is always 0 here, and the value is the joined action text.
				if (callback != null)
					callback.onEvent(0, actionValue);
				// When there are no action elements, this return is not reached and the method
				// ends with no callback.
				return;
			}
		} catch (Exception ex) {
			// Parse or cast failures are only logged, and AppConfig fields set before the failure
			// keep their new values.
			System.out.println("parserXML-DOM Exception");
			ex.printStackTrace();
		}
	}

	@Override
	public final void run() {
		// The manager is reset before reuse is disabled and the login resource is queued.
		LoadManager.reset();
		String url = AppConfig.authLoginUrl;
		Resource resource = new Resource(listener, url, requestText.getBytes(),
				true);
		LoadManager.getInstance().disableReuse();
		LoadManager.getInstance().setResource(resource);
	}
}
