/*
 * Single setter for the language of the authorization screens, given as an int.
 */
package com.xd.intl.account.base;

/**
 * Language of the authorization screens.
 */
public interface IAuthorizationLanguage {
    void setLanguage(int language);
}
