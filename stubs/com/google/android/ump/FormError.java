package com.google.android.ump;

// Stand-in for the consent SDK (UMP): the error a consent call reports.
public class FormError {
}
