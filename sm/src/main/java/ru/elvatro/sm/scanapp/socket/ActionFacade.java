/*
 * Dispatches one parsed client message: the "action" value picks a handler class by name, a new
 * instance runs it, and the request's "uuid" is copied into the reply so the client can match it.
 */
package ru.elvatro.sm.scanapp.socket;

import org.json.JSONObject;

import ru.elvatro.sm.scanapp.action.BaseAction;

public class ActionFacade {
	private static ActionFacade instance = null;
	private ActionFacade() {}
	/**
	 * Created lazily on the first call.
	 */
	public static ActionFacade getInstance() {
		if (instance==null) {
			instance = new ActionFacade();
		}
		return instance;
	}
	
	public String handleMessage(JSONObject o, ActionStateListener actionStateListener) {
		JSONObject result = null;
		try {
			Object oa = o.get("action");
			if (oa==null) throw new Exception("No action");
			BaseAction action = getAction(oa.toString());
			if (action==null) throw new Exception("Unknown action: "+oa.toString());
			result = action.doAction(o, actionStateListener);
			if (result == null) result = new JSONObject();
			result.put("uuid", o.get("uuid"));
		} catch (Exception e) {
			// On any failure the reply is the request itself plus an "error" field, so the client
			// still sees its uuid.
			o.put("error", e.toString());
			return o.toString();
		}
		return result.toString();
	}
	
	
	// Reflection: action name + "Action" in the action package
	public BaseAction getAction(String actionName) {
		try {
			// get the class Object
		    Class<?> clazz = Class.forName("ru.elvatro.sm.scanapp.action." + actionName + "Action");
		    // call the newInstance method
		    BaseAction action = (BaseAction)clazz.newInstance();
		    return action;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
}
