/*
 * Lists the two HTTP verbs a request can use.
 */
package com.pelnotor.halper.api;

public enum RequestMethod {

    POST,
    GET
}
