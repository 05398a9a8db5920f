/*
 * Extends the JavaMail Authenticator without overriding anything, so it supplies no credentials.
 */
package com.gallarel.core.sys;

import javax.mail.Authenticator;

public class MyAuthenticator extends Authenticator
{
}
