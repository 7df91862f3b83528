/*
 * Empty class with no fields or methods; only its type is used.
 */
package com.pelnotor.adapter;

public class Adapter {
}
