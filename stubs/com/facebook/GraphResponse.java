// Stand-in for the Facebook SDK's GraphResponse: the JSON object of a Graph answer, or its error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject graphObject;
	private final FacebookRequestError error;

	GraphResponse(JSONObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	/** Null when the request failed. */
	public final JSONObject getJSONObject() {
		return graphObject;
	}

	/** Null when the request succeeded. */
	public final FacebookRequestError getError() {
		return error;
	}

	@Override
	public String toString() {
		// Only 200 or 400 is ever shown.
		return "{Response:  responseCode: " + (error == null ? 200 : 400) + ", graphObject: " + graphObject
				+ ", error: " + error + "}";
	}
}
