/*
 * Serializable model class that declares no fields or methods.
 */
package com.android.suileyoo.opensdk.pay.model;

import java.io.Serializable;

public class STProduct implements Serializable {
}
