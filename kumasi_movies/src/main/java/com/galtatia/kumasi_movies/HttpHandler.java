package com.galtatia.kumasi_movies;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes the search request: an HTTP GET whose whole response body comes back as text.
 */
public class HttpHandler {

    public String makeServiceCall(String reqUrl) {
        String response=null;
        try {
            URL url = new URL(reqUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // An error status throws here, as no connection does.
            InputStream input = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            reader.close();
            response=body.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null after any failure, which search shows as no connection.
        return response;
    }
}
