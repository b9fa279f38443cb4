/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.obdeno.jibu.bean;

public class skipBean {}
