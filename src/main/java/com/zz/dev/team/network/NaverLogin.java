/*
 * Declares a public class with no fields or methods of its own.
 */
package com.zz.dev.team.network;

public class NaverLogin {
}
