package com.common.login.bean;

/**
 * A user authorised by a third-party login.
 */
public class OAuthUser {
}
