// Stand-in for the AppsFlyer SDK's AFInAppEventParameterName: the event parameter names the SDK uses
// (REGSITRATION_METHOD is spelled as in the real library).
package com.appsflyer;

public class AFInAppEventParameterName {
	public static final String CONTENT_ID = "af_content_id";
	public static final String REGSITRATION_METHOD = "af_registration_method";
	public static final String REVENUE = "af_revenue";
}
