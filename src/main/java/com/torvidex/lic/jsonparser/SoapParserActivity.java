/*
 * Sends one SOAP 1.1 request to a fixed service endpoint and returns the primitive result. Each
 * call to call builds a fresh envelope, transport and request, adds the optional name/value pairs,
 * posts the request, then casts the reply to SoapPrimitive. The fields hold only the objects of
 * the latest call.
 */
package com.torvidex.lic.jsonparser;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapParserActivity {
	private SoapSerializationEnvelope envelope;
	private HttpTransportSE androidHttpTransport;
	private String SOAP_ACTION ;
	private SoapObject request;
	private SoapPrimitive response;

	@SuppressLint("NewApi")
	public SoapPrimitive call(String name_space_methodName,
			boolean parmas_flag, List<BasicNameValuePair> parameters) {

		// Create SOAP Envelope
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		// Turns on ksoap2's .NET compatibility mode for encoding this envelope.
		envelope.dotNet = true;

		// Create HTTP call object
		androidHttpTransport = new HttpTransportSE("http://service.example:8011/Service.svc");

		// The action is the fixed interface prefix plus the method name, so one method name feeds
		// both the action and the request element below.
		SOAP_ACTION = "http://tempuri.org/IService/" + name_space_methodName;

		try {

			request = new SoapObject("http://tempuri.org/", name_space_methodName);


			// Parameters are only added when the flag is set
			if (parmas_flag) {
				// The parameters list is only read when parmas_flag is true, so it may be null
				// otherwise; pairs are added in list order.
				for (int i = 0; i < parameters.size(); i++) {

					request.addProperty(parameters.get(i).getName(), parameters.get(i).getValue());
					System.out.println("params===" + parameters.get(i).getName());
				}
			}

			envelope.setOutputSoapObject(request);

			Log.d(" Request===", name_space_methodName);

			androidHttpTransport.call(SOAP_ACTION, envelope);

			// Any exception from here on, including a ClassCastException when the reply is not a
			// primitive, goes to the catch below.
			response = (SoapPrimitive) envelope.getResponse();

			Log.d(" Response===", name_space_methodName + response.toString());

			androidHttpTransport.getServiceConnection().disconnect();
		} catch (Exception exception) {

			// Errors are only logged, and execution falls through to return the response field as
			// it stands.
			Log.e("FHPL===", exception.toString());
		}

		return response;

	}

}
