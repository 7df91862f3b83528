/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.pelnotor.model;

public class SmsResponse {
}
