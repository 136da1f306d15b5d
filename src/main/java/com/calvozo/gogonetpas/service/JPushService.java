/*
 * Declares an empty service class with no members or behavior.
 */
package com.calvozo.gogonetpas.service;

public class JPushService {
}
