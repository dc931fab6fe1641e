/*
 * The default is read once, at class load; code may still reassign the field.
 */
package com.dorvitix.name;

public class ApiConfig {
    // The app's server. The system property "api.baseUrl" points it elsewhere.
    public static String baseUrl = System.getProperty("api.baseUrl", "http://localhost:8080");
}
