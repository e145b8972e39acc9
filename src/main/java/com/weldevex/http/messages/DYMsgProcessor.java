/*
 * Turns a drained batch of queued HTTP messages into requests. startSendingMsgsToServer walks the
 * batch and drops null and stale messages. Most types go out at once through launchTask, while
 * page-view/custom/unit events, rcom events and smart-type events are collected into three JSON
 * arrays, each sent as one request after the loop. Request bodies start from the inner user data
 * JSON, from getJsonForEvents (creation time, age, page views, clock time, experiment fields) or
 * from both merged by getFullMapForMsg. launchTask hands each body to DYAsyncHttpRequest and then
 * rebroadcasts it locally.
 */
package com.weldevex.http.messages;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weldevex.dyapi.DYApiResults.DYCompletionHandler;
import com.weldevex.dyapi.enums.DYRcomFilter;
import com.weldevex.dylogger.DYLogger;
import com.weldevex.dyutils.json.DYJsonHelper;
import com.weldevex.engine.DYEngine;
import com.weldevex.eventsdispatcher.msgs.DYCustomHttpMsg;
import com.weldevex.eventsdispatcher.msgs.DYErrorLogMsg;
import com.weldevex.eventsdispatcher.msgs.DYEventsMsg;
import com.weldevex.eventsdispatcher.msgs.DYGetRecommendationMsg;
import com.weldevex.eventsdispatcher.msgs.DYInitEventMsg;
import com.weldevex.eventsdispatcher.msgs.DYOptConsentMsg;
import com.weldevex.eventsdispatcher.msgs.DYPageViewEventMsg;
import com.weldevex.eventsdispatcher.msgs.DYProductActivityDataMsg;
import com.weldevex.eventsdispatcher.msgs.DYReportScriptDataToServerMsg;
import com.weldevex.eventsdispatcher.msgs.DYSetUserDataEventMsg;
import com.weldevex.eventsdispatcher.msgs.DYSettingsMsg;
import com.weldevex.eventsdispatcher.msgs.DYTrackCustomEventMsg;
import com.weldevex.eventsdispatcher.msgs.DYTrackRcomEvent;
import com.weldevex.eventsdispatcher.msgs.DYTrackSmartTypeMsg;
import com.weldevex.eventsdispatcher.msgs.DYTrackUnitEventMsg;
import com.weldevex.http.DYAsyncHttpRequest;
import com.weldevex.settings.DYSettingsHandler;
import com.weldevex.state.DYOptConsent;
import com.weldevex.userdata.DYUserDataHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DYMsgProcessor {


	/**
	 * Sent as "version" in the rcom and smart-type batch bodies; the body built by sendEvents
	 * carries no version key.
	 */
	private static String BATCH_EVENTS_VERSION = "2";
	/**
	 * constructor
	 */
	public DYMsgProcessor() {
		DYLogger.d("Building DYMsgProcessor");
	}

	/**
	 * this method distribute msg queue to relevant send methods
	 * 
	 * @param msgQueue
	 */
	void startSendingMsgsToServer(ArrayDeque<DYHttpBaseMsg> msgQueue) {
		// Messages are read in queue order and are not removed from msgQueue. Types sent singly
		// are launched during the loop, so they are launched before the batched requests, which
		// follow in the order events, rcom, smart-type.
		JSONArray events = new JSONArray();
		JSONArray rcomEvents = new JSONArray();
		JSONArray smartTypeEvents = new JSONArray();
		// Only page-view, custom and unit messages add handlers here, and this list is handed
		// only to the events request below.
		ArrayList<DYCompletionHandler> completionHandlersList = new ArrayList<>();
		for (DYHttpBaseMsg msg : msgQueue) {
			if (msg == null) {
				DYLogger.w("message is null??");
				continue;
			}
			// A stale message is skipped without its completion handler being added or called
			// here.
			if (timeOutPassed(msg)) {
				DYLogger.d("message is too much time in the queue,not sending");
				continue;
			}
			DYLogger.developer("Processing msg ", msg.getMsgType());
			switch (msg.getMsgType()) {
			case MSG_TRACK_RCOM:
				rcomEvents.put(getRcomEventObject((DYTrackRcomEvent) msg));
				break;
			case MSG_INIT:
				sendIdToServer((DYInitEventMsg) msg);
				break;
			case MSG_USER_IDENTIFIER:
				sendUserDataToServer((DYSetUserDataEventMsg) msg);
				break;
			case MSG_TRACK_SMART_OBJECT:
			case MSG_TRACK_SMART_ACTION:
				smartTypeEvents.put(getTrackSmartTypeObject((DYTrackSmartTypeMsg) msg));
				break;
			case MSG_PAGE_VIEW:
				// The handler is added even when null, so the list holds one entry per batched
				// event, in event order.
				completionHandlersList.add(msg.getCompletionHandler());
				events.put(getPageViewObject((DYPageViewEventMsg) msg));
				break;
			case MSG_CUSTOM_EVENT:
				completionHandlersList.add(msg.getCompletionHandler());
				events.put(getCustomEventObject((DYTrackCustomEventMsg) msg));
				break;
			case MSG_TRACK_UNIT:
				completionHandlersList.add(msg.getCompletionHandler());
				events.put(getTrackUnitObject((DYTrackUnitEventMsg) msg));
				break;
			case MSG_ERROR_LOG:
				sendLogToServer((DYErrorLogMsg) msg);
				break;
			case MSG_CUSTOM_MSG:
				sendCustomMsg((DYCustomHttpMsg) msg);
				break;
			case MSG_GET_RECOMMENDATION:
				sendRecommendationRequst((DYGetRecommendationMsg) msg);
				break;
			// These two types carry no body: launchTask gets null params, which also skips its
			// logging and the local broadcast.
			case MSG_GET_DATA:
			case MSG_GET_SCRIPTS:
				launchTask(msg, null);
				break;

			case MSG_REPORT_DATA_TO_SERVER:
				handleSendScriptDataToServer((DYReportScriptDataToServerMsg) msg);
				break;
			case MSG_SETTINGS:
				sendSettingsMsg((DYSettingsMsg) msg);
				break;
			case MSG_PRODUCT_ACTIVITY_DATA:
				sendProductActivityDataReq((DYProductActivityDataMsg) msg);
				break;
			case MSG_OPT_CONSENT:
				sendOptConsent((DYOptConsentMsg) msg);
				break;
			// Any other type is dropped from this batch without a log line.
			default:
				break;
			}

		}
		if (events.length() > 0) {
			DYLogger.d("Sending ", events.length(), " msgs");
			sendEvents(events, completionHandlersList);
		}
		if (rcomEvents.length() > 0) {
			DYLogger.d("Sending rcom events ", rcomEvents.length(), " msgs");
			// Rcom and smart-type batches get a fresh empty handler list, since the loop collects
			// no handler from those messages.
			sendRcomEvents(rcomEvents, new ArrayList<DYCompletionHandler>());
		}
		if (smartTypeEvents.length() > 0) {
			DYLogger.d("Sending smartType events ", smartTypeEvents.length(), " msgs");
			sendSmartTypeEvent(smartTypeEvents, new ArrayList<DYCompletionHandler>());
		}
	}

	private void sendOptConsent(DYOptConsentMsg optConsentMsg) {
		JSONObject json = getJsonInnerUserDataMap();
		// Any consent other than OPT_IN, including null, is sent as "0". If building the body
		// throws, the message is dropped with no log.
		String given = optConsentMsg.getConsent() == DYOptConsent.OPT_IN ? "1" : "0";
		try {
			json.put("given", given);
			launchTask(optConsentMsg, json);
		} catch (Throwable ignored) {
		}
	}

	private void sendSmartTypeEvent(JSONArray smartTypeEvents, ArrayList<DYCompletionHandler> completionHandlersList) {
		JSONObject json = getJsonInnerUserDataMap();
		try {
			// The body is the user data JSON plus version and events, sent as one DYEventsMsg
			// typed MSG_TRACK_SMART_OBJECT even when the batch holds MSG_TRACK_SMART_ACTION
			// messages.
			json.put("version", BATCH_EVENTS_VERSION);
			json.put("events", smartTypeEvents);

			DYHttpBaseMsg msg = new DYEventsMsg(DYHttpBaseMsg.DYHttpMsgType.MSG_TRACK_SMART_OBJECT,
					completionHandlersList);
			launchTask(msg, json);

		} catch (JSONException e) {
		}
	}

	private void handleSendScriptDataToServer(DYReportScriptDataToServerMsg msg) {
		DYLogger.d("Sending DYReportScriptDataToServerMsg msg");
		// Payload keys are copied onto the merged map, so a payload key with an existing name
		// replaces the base value.
		JSONObject jsonObject = getFullMapForMsg(msg);
		try {
			Iterator<String> keys = msg.getPayload().keys();
			while (keys.hasNext()) {
				String key = keys.next();
				jsonObject.put(key, msg.getPayload().get(key));
			}
			launchTask(msg, jsonObject);
		} catch (Throwable ignored) {
		}
	}

	private JSONObject getTrackSmartTypeObject(DYTrackSmartTypeMsg msg) {
		JSONObject eventObj = getJsonForEvents(msg);
		try {
			eventObj.put("type", msg.getType());
			eventObj.put("exp", msg.getExpId());
			eventObj.put("pageViewsNum", msg.getPageViewsNum());
			eventObj.put("ver", msg.getVerId());
			eventObj.put("vars", msg.getVarsToReport());
			eventObj.put("expVisitId", msg.getExpVisitId());
			eventObj.put("mech", msg.getMechanism());
			eventObj.put("smech", msg.getSubMechanisms());
			eventObj.put("eri", msg.getExpRi());
			addMutableEventParams(eventObj, msg);
		} catch (Throwable ignored) {
		}
		return eventObj;
	}

	private JSONObject getRcomEventObject(DYTrackRcomEvent trackRcomEvent) {
		// The result nests as data.ctx plus data.widgets.<widgetId> = {expData, fId, events} on
		// top of the base event fields.
		JSONObject eventJSON = getJsonForEvents(trackRcomEvent);
		try {
			JSONObject data = new JSONObject();
			eventJSON.put("audience", trackRcomEvent.getAudiences());
			// "-1" marks no session load sequence, so expSes is left out; addMutableEventParams
			// applies the same rule.
			if (!trackRcomEvent.getSesLoadSeq().equals("-1")) {
				eventJSON.put("expSes", trackRcomEvent.getSesLoadSeq());
			}
			data.put("ctx", trackRcomEvent.getContext());
			JSONObject widgets = new JSONObject();
			JSONObject singleWidget = new JSONObject();
			singleWidget.put("expData", trackRcomEvent.getRecommendations().optJSONObject("expData"));
			singleWidget.put("fId", trackRcomEvent.getFeedId());
			JSONArray events = new JSONArray();
			// PCLICK and PRIMP produce one event holding the slots that match the event's SKUs.
			// WIMP takes a ready array from the message. Any other type leaves the events array
			// empty.
			switch (trackRcomEvent.getType()) {
			case "PCLICK":
			case "PRIMP":
				JSONObject event = new JSONObject();
				event.put("type", trackRcomEvent.getType());
				event.put("slotsData", getRcomSlotsData(trackRcomEvent));
				events.put(event);
				break;
			case "WIMP":
				events = trackRcomEvent.getEventsFromWIMP();
				break;
			default:
			}
			singleWidget.put("events", events);
			widgets.put(trackRcomEvent.getWidgetId(), singleWidget);
			data.put("widgets", widgets);
			eventJSON.put("data", data);
		} catch (JSONException e) {
			DYLogger.w("can't get RCOM data");
		}
		return eventJSON;
	}

	private JSONArray getRcomSlotsData(DYTrackRcomEvent trackRcomEvent) {
		// Output is in SKU order, not slot order, and each matched slot is tagged with its index
		// in the slots array as pos. Example: skus [B, A] and slots [A, B] give [slot B with pos
		// 1, slot A with pos 0]. A SKU matching no slot adds nothing, and a SKU listed twice adds
		// its slot twice. pos is written into the slot objects taken from the message's
		// recommendations JSON.
		String[] skus = trackRcomEvent.getSkus();
		JSONArray slots = null;
		try {
			slots = trackRcomEvent.getRecommendations().optJSONArray("slots");
		} catch (Exception e) {
			DYLogger.w("can't get slots data");
		}
		// Stays null when there is no slots array; the caller's put of null then drops the
		// slotsData key. After an error, the slots matched so far are returned.
		JSONArray result = null;
		if (slots != null) {
			try {
				result = new JSONArray();
				for (String sku : skus) {
					for (int i = 0; i < slots.length(); i++) {
						JSONObject slot = slots.getJSONObject(i);
						JSONObject currSku = slot.getJSONObject("item");
						if (currSku.getString("sku").equals(sku)) {
							slot.put("pos", i);
							result.put(slot);
						}
					}
				}
			} catch (Throwable err) {
				DYLogger.e(err, "getRcomSlotsData err= ", err.getMessage());
			}
		}
		return result;
	}

	private void sendProductActivityDataReq(DYProductActivityDataMsg dataMsg) {
		launchTask(dataMsg, dataMsg.getRequestData());
	}

	private void sendRecommendationRequst(DYGetRecommendationMsg msg) {
		JSONObject req = new JSONObject();
		try {
			req.put("sec", DYUserDataHandler.getInnerUserData().getSectionID());
			req.put("uid", DYUserDataHandler.getInnerUserData().getUserID());
			req.put("skusOnly", msg.getItemsIdOnly());
			req.put("ctx", msg.getContext());
			int requestedPageNumber = msg.getPageNumber();
			int pageSize = msg.getPageSize();
			JSONObject widget = msg.getWidget();
			JSONObject singleData = new JSONObject();
			singleData.put("wId", msg.getWidgetId());
			// optInt yields 0 when the widget lacks feedId or numOfItems.
			singleData.put("fId", widget.optInt("feedId"));
			singleData.put("maxProducts", widget.optInt("numOfItems"));
			singleData.put("rules", widget.optJSONArray("rules"));

			// support paging
			if (requestedPageNumber != -1) {
				// Paging is sent only when both values are set. -1 in either means no paging, e.g.
				// page 2 with size -1 sends neither key.
				if (pageSize != -1) {
					singleData.put("page", requestedPageNumber);
					singleData.put("pageSize", pageSize);
				}
			}
			String aff = msg.getAffinities();
			if (aff != null) {
				// A malformed affinities string throws JSONException, which is caught below, so
				// the whole recommendation request is dropped without a log.
				singleData.put("affinities", new JSONObject(aff));
			}
			if (msg.getFilters() != null) {
				JSONArray filters = new JSONArray();
				for (DYRcomFilter filter : msg.getFilters()) {
					filters.put(filter.createJSON());
				}
				singleData.put("filtering", filters);
			}

			JSONArray data = new JSONArray();
			data.put(singleData);
			req.put("data", data);
			launchTask(msg, req);
		} catch (JSONException ignored) {
		}
	}

	/**
	 * @param msg
	 * @return true if message is too old
	 */
	private boolean timeOutPassed(DYHttpBaseMsg msg) {

		// The tolerance is in seconds. With 30, a message created 30001 ms ago is stale, while one
		// exactly 30000 ms old is still sent.
		return (System.currentTimeMillis()
				- msg.getTimeCreated()) > DYSettingsHandler.getSettings().getMessageDelayTolerance() * 1000L;

	}

	/**
	 * @param msg
	 * @return jsonObject of a single event
	 */
	private JSONObject getJsonForEvents(DYHttpBaseMsg msg) {
		JSONObject jsonForEvents = new JSONObject();
		long now = System.currentTimeMillis();
		// createdBefore is the age in ms at build time, e.g. created at 1000 and built at 4500
		// gives "3500". It and the other counters are sent as strings.
		long timeAgo = now - msg.getTimeCreated();
		String formatter = "HH:mm";
		try {
			jsonForEvents.put("timestamp", Long.toString(msg.getTimeCreated()));
			jsonForEvents.put("createdBefore", Long.toString(timeAgo));
			jsonForEvents.put("pageViewsCounter", Integer.toString(msg.getPageViews()));
			// This is the current clock time in the default time zone as hours:minutes, not the
			// message's creation time.
			jsonForEvents.put("time", new SimpleDateFormat(formatter).format(new Date()));

			addMutableEventParams(jsonForEvents, msg);

		} catch (JSONException ignored) {
		}
		return jsonForEvents;
	}

	private JSONObject getCustomEventObject(DYTrackCustomEventMsg msg) {
		JSONObject jsonEvent = getJsonForEvents(msg);
		try {
			jsonEvent.put("action", "customEvent");
			jsonEvent.put("eventName", msg.getEventName());
			jsonEvent.put("eventProps", msg.getProps());
			addMutableEventParams(jsonEvent, msg);
		} catch (JSONException ignored) {
		}
		return jsonEvent;
	}

	private JSONObject getPageViewObject(DYPageViewEventMsg msg) {
		JSONObject jsonEvent = getJsonForEvents(msg);
		try {
			jsonEvent.put("action", "pageViews");
			jsonEvent.put("uniqueID", msg.getUniqueID());
			jsonEvent.put("ctx", msg.getContext());
			addMutableEventParams(jsonEvent, msg);
		} catch (JSONException ignored) {

		}
		return jsonEvent;
	}

	private JSONObject getTrackUnitObject(DYTrackUnitEventMsg msg) {
		JSONObject jsonEvent = getJsonForEvents(msg);
		try {
			String action = null;
			switch (msg.getAction()) {
			case UNIT_CLICKED:
				action = "clicks";
				break;
			case UNIT_REAL_IMPRESSION:
				action = "rimps";
				break;
			case UNIT_IMPRESSION:
				action = "imps";
				break;
			default:
				break;
			}

			// For any other action value, action stays null, and org.json's put with a null value
			// removes the key, so the event has no action.
			jsonEvent.put("action", action);
			jsonEvent.put("units", msg.getNames());
			addMutableEventParams(jsonEvent, msg);
		} catch (JSONException ignored) {

		}
		return jsonEvent;
	}

	private void sendLogToServer(DYErrorLogMsg msg) {
		JSONObject data = getFullMapForMsg(msg);
		try {
			// These user-data keys are removed from the merged map before the error log goes out.
			// putOpt adds errorMsg only when the error JSON is non-null.
			ArrayList<String> keysList = new ArrayList<>();
			keysList.add("audienceRules");
			keysList.add("chc");
			keysList.add("email");
			keysList.add("firstName");
			keysList.add("lastName");
			keysList.add("age");
			keysList.add("gender");
			keysList.add("pushID");
			keysList.add("userInitData");
			keysList.add("svars");
			keysList.add("externalUserID");

			for (String key : keysList) {
				data.remove(key);
			}

			data.putOpt("errorMsg", msg.getJsonError());

		} catch (JSONException ignored) {

		}
		// The request is launched even if building the body stopped partway on an exception.
		launchTask(msg, data);
	}

	private void sendCustomMsg(DYCustomHttpMsg msg) {
		JSONObject jsonObject = getFullMapForMsg(msg);
		HashMap<String, String> params = msg.getParams();
		// A non-null params map takes precedence: paramsJson is then ignored even if set. An entry
		// whose put fails is skipped on its own.
		if (params != null) {
			for (Map.Entry<String, String> item : params.entrySet()) {
				try {
					jsonObject.put(item.getKey(), item.getValue());
				} catch (JSONException ignored) {
				}
			}
		} else if (msg.getParamsJson() != null) {
			jsonObject = DYJsonHelper.mergeJsonObjects(jsonObject, msg.getParamsJson());
		}
		launchTask(msg, jsonObject);

	}

	private void sendEvents(JSONArray array, ArrayList<DYCompletionHandler> completionHandlers) {

		JSONObject eventJson = getJsonInnerUserDataMap();

		try {
			// If this put fails, the request still goes out without the events array.
			eventJson.put("events", array);
		} catch (JSONException ignored) {
		}

		DYLogger.d("Events Data: ", eventJson);

		DYHttpBaseMsg msg = new DYEventsMsg(DYHttpBaseMsg.DYHttpMsgType.MSG_EVENTS, completionHandlers);
		launchTask(msg, eventJson);
	}

	private void sendRcomEvents(JSONArray array, ArrayList<DYCompletionHandler> completionHandlersList) {

		// Unlike the other batches, this body holds only section, user and session IDs, not the
		// full inner user data map.
		JSONObject eventJson = new JSONObject();

		try {
			addBatchEventsDataForRcom(eventJson);
			eventJson.put("version", BATCH_EVENTS_VERSION);
			eventJson.put("events", array);
			DYLogger.d("Events rcom Data: ", eventJson);
			DYHttpBaseMsg msg = new DYEventsMsg(DYHttpBaseMsg.DYHttpMsgType.MSG_TRACK_RCOM, completionHandlersList);
			launchTask(msg, eventJson);
		} catch (Throwable t) {
			// Any failure is reported through sendErrorLogMsg rather than swallowed.
			DYLogger.sendErrorLogMsg(t, "Failed to sendRcomEvents");
		}

	}

	private void addBatchEventsDataForRcom(JSONObject eventJson) {
		try {

			eventJson.put("sectionID", DYUserDataHandler.getInnerUserData().getSectionID());
			eventJson.put("userID", DYUserDataHandler.getInnerUserData().getUserID());
			eventJson.put("sessionID", DYUserDataHandler.getInnerUserData().getSessionID());

		} catch (JSONException ignored) {
		}

	}

	private JSONObject getFullMapForMsg(DYHttpBaseMsg msg) {
		// Used as the body base by init, user-data, settings, error-log, custom and script-data
		// messages.
		return DYJsonHelper.mergeJsonObjects(getJsonForEvents(msg), getJsonInnerUserDataMap());
	}

	private JSONObject getJsonInnerUserDataMap() {
		return DYUserDataHandler.getInnerUserData().toJson();
	}

	private void launchTask(DYHttpBaseMsg msg, JSONObject params) {
		DYHttpBaseMsg.DYHttpMsgType msgType = msg.getMsgType();
		// Data and script fetches are not logged here.
		boolean shouldLog = ((msgType != DYHttpBaseMsg.DYHttpMsgType.MSG_GET_DATA)
				&& (msgType != DYHttpBaseMsg.DYHttpMsgType.MSG_GET_SCRIPTS));
		if (shouldLog)
			DYLogger.developer("sending msg ", msgType);

		try {

			DYAsyncHttpRequest.sendHttpReq(msg, params);
			// The local broadcast follows only after sendHttpReq returns without throwing. Any
			// throw, including from the broadcast, is caught and logged.
			if (params != null) {
				Intent intent = new Intent("dy_impl_helper_event_notif");
				intent.putExtra("params", params.toString());
				intent.putExtra("msg", msg);
				LocalBroadcastManager.getInstance(DYEngine.getContext()).sendBroadcast(intent);
			}

		} catch (Throwable e) {
			DYLogger.e(e, "Failed to start http post req err=" + e.getMessage());
		}
	}

	private void sendUserDataToServer(DYSetUserDataEventMsg msg) {
		try {

			JSONObject jsonObject = getFullMapForMsg(msg);
			// These keys are put on the merged map and replace any same-named keys already there.
			jsonObject.put("properties", msg.getUserData());
			jsonObject.put("customerUserIdentifier", msg.getExternalUserID());

			DYLogger.d("user data: \n", jsonObject);
			launchTask(msg, jsonObject);

		} catch (JSONException ignored) {
		}
	}

	private void sendIdToServer(DYInitEventMsg msg) {
		try {
			JSONObject jsonObject = getFullMapForMsg(msg);
			// logged before the secret is added so it never reaches the log
			DYLogger.d("init data: \n", jsonObject.toString());
			jsonObject.put("secret", DYUserDataHandler.getInnerUserData().getSecret());
			launchTask(msg, jsonObject);
		} catch (JSONException ignored) {
		}
	}

	private void sendSettingsMsg(DYSettingsMsg msg) {
		JSONObject jsonObject = getFullMapForMsg(msg);
		DYLogger.d("settings data: \n", jsonObject);
		launchTask(msg, jsonObject);
	}

	private void addMutableEventParams(JSONObject eventObj, DYHttpBaseMsg msg) {
		try {
			String exp = msg.getExperiments();
			JSONArray audiences = msg.getAudiences();
			String expSes = msg.getSesLoadSeq();

			// exps and audience are added only when non-null, and expSes unless it is "-1".
			// Existing keys of the same name are overwritten.
			if (exp != null) {
				eventObj.put("exps", exp);
			}
			if (audiences != null) {
				eventObj.put("audience", audiences);
			}
			if (!expSes.equals("-1")) {
				eventObj.put("expSes", expSes);
			}

		} catch (JSONException ignored) {
		}
	}
}
