/*
 * Sends an HTTP request built from a map of parameters and parses the response body as a JSON
 * object. Both methods follow one flow: form-encode the parameters, open a connection, send them
 * as the POST body or as a GET query string, read every response line into a buffer, then parse
 * it. The instance fields hold per-request state that each call resets at its start, so one
 * instance must not run two requests at the same time. A connection setup failure in either branch
 * returns null, and an unreadable or non-JSON body also yields null.
 */
package com.brimeRio.isalmicnote;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser
{

    private URL urlObject;

    private HttpURLConnection connection;

    private String charset = "UTF-8";

    private StringBuilder paramsBuilder;

    private DataOutputStream writer;

    /**
     * Collects the response lines. It is reset at the start of each request so that an earlier
     * body is not mixed into the next one.
     */
    private StringBuilder result = new StringBuilder();

    private JSONObject jsonObject = null;

    private String paramsString;

    /**
     * Sends params form-encoded and returns the parsed response, or null when the request failed
     * or nothing parseable was read.
     */
    public JSONObject makeHttpsRequest(String url, String method, HashMap<String, String> params){

        paramsBuilder = new StringBuilder();
        result = new StringBuilder();
        jsonObject = null;

        // pos counts the pairs already written so that "&" goes only between them. For example,
        // {a=1, b="x y"} gives "a=1&b=x+y", in HashMap iteration order.
        int pos = 0;

        // loop through url parameters
        for (String key : params.keySet()){

            try {

                if (pos != 0){
                    paramsBuilder.append("&");
                }

                // Only the value is encoded; the key is appended as given. A null value makes
                // URLEncoder.encode throw NullPointerException, which this catch does not handle.
                paramsBuilder.append(key).append("=").append(URLEncoder.encode(params.get(key), charset));

            } catch (UnsupportedEncodingException e) { }

            pos++;
        }

        // check request method
        if (method.equals("POST")){

            try {

                urlObject = new URL(url);

                // The cast requires an https URL; any failure here ends the request with null.
                connection = (HttpsURLConnection) urlObject.openConnection();

                connection.setDoOutput(true);

                connection.setRequestMethod("POST");

                connection.setRequestProperty("Accept-Charset", charset);

                // Timeouts are in milliseconds: 15 s to read, 20 s to connect.
                connection.setReadTimeout(15 * 1000);

                connection.setConnectTimeout(20 * 1000);

                connection.connect();

                paramsString = paramsBuilder.toString();

                writer = new DataOutputStream(connection.getOutputStream());

                // writeBytes keeps only the low byte of each char. That is lossless for the
                // encoded values, which are ASCII, but not for keys outside ASCII.
                writer.writeBytes(paramsString);

                writer.flush();

                // Closing the stream ends the request body; the response is then read below from
                // the same connection.
                writer.close();

            } catch (Exception e) {
                return null;
            }

        } else if (method.equals("GET")){

            // request method is GET
            if (paramsBuilder.length() != 0){

                // A base URL u becomes "u?a=1&b=x+y". No check is made for a query string already
                // in u.
                url += "?" + paramsBuilder.toString();
            }

            try {

                urlObject = new URL(url);

                connection = (HttpsURLConnection) urlObject.openConnection();

                connection.setDoOutput(false);

                connection.setRequestMethod("GET");

                connection.setRequestProperty("Accept-Charset", charset);

                // The GET branch sets only a connect timeout of 15 s, so reads use the
                // connection's default read timeout.
                connection.setConnectTimeout(15 * 1000);

                connection.connect();

            } catch (Exception e) {
                return null;
            }

        }

        try {

            // read the response
            InputStream in = new BufferedInputStream(connection.getInputStream());

            // No charset is given, so the platform default decodes the body.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            String line;

            // readLine drops line terminators, so the lines are joined with no separator. For JSON
            // this is harmless, since raw newlines can only appear as whitespace between tokens.
            while((line = reader.readLine()) != null){

                result.append(line);
            }

        } catch (IOException e) { }

        connection.disconnect();

        // try to parse the string to a JSON object
        try {

            // On an empty or non-JSON body the exception is ignored and jsonObject stays null.
            jsonObject = new JSONObject(result.toString());

        } catch (JSONException e) { }

        // return JSON Object
        return jsonObject;
    }






    /**
     * Same flow as makeHttpsRequest but through HttpURLConnection, so http URLs are accepted too.
     * Read failures print a stack trace.
     */
    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params){

        paramsBuilder = new StringBuilder();
        result = new StringBuilder();
        jsonObject = null;

        int pos = 0;

        // loop through url parameters
        for (String key : params.keySet()){

            try {

                if (pos != 0){
                    paramsBuilder.append("&");
                }

                paramsBuilder.append(key).append("=").append(URLEncoder.encode(params.get(key), charset));

            } catch (UnsupportedEncodingException e) { }

            pos++;
        }

        // check request method
        if (method.equals("POST")){

            try {

                urlObject = new URL(url);

                // HttpsURLConnection extends HttpURLConnection, so this cast succeeds for both
                // http and https URLs.
                connection = (HttpURLConnection) urlObject.openConnection();

                connection.setDoOutput(true);

                connection.setRequestMethod("POST");

                connection.setRequestProperty("Accept-Charset", charset);

                connection.setReadTimeout(15 * 1000);

                connection.setConnectTimeout(20 * 1000);

                connection.connect();

                paramsString = paramsBuilder.toString();

                writer = new DataOutputStream(connection.getOutputStream());

                writer.writeBytes(paramsString);

                writer.flush();

                writer.close();

            } catch (Exception e) {
                return null;
            }

        } else if (method.equals("GET")){

            // request method is GET
            if (paramsBuilder.length() != 0){

                url += "?" + paramsBuilder.toString();
            }

            try {

                urlObject = new URL(url);

                connection = (HttpURLConnection) urlObject.openConnection();

                connection.setDoOutput(false);

                connection.setRequestMethod("GET");

                connection.setRequestProperty("Accept-Charset", charset);

                // As in the https variant, the GET request has a 15 s connect timeout and no
                // explicit read timeout.
                connection.setConnectTimeout(15 * 1000);

                connection.connect();

            } catch (IOException e) {
                return null;
            }

        }

        try {

            // read the response
            InputStream in = new BufferedInputStream(connection.getInputStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            String line;

            while((line = reader.readLine()) != null){

                result.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        connection.disconnect();

        // try to parse the string to a JSON object
        try {

            // An empty body, such as after a failed read, throws JSONException here; it is ignored
            // and null is returned.
            jsonObject = new JSONObject(result.toString());

        } catch (JSONException e) { }

        // return JSON Object
        return jsonObject;
    }
}
