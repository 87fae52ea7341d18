// Stand-in for the consent SDK (UMP): the error a consent call reports.
package com.google.android.ump;

public class FormError {
}
