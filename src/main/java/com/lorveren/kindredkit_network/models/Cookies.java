package com.lorveren.kindredkit_network.models;

import java.util.ArrayList;

import okhttp3.internal.http2.Header;

/**
 * The session cookies of the signed-in user, one request header each, as the API clients send
 * them. Empty when nobody is signed in.
 */
public class Cookies extends ArrayList<Header> {
}
