package com.galnovex.pmclouds.mobile;

import com.facebook.react.ReactActivity;

/**
 * The launcher activity; the push receivers open it with the message as "pushBean".
 */
public class MainActivity extends ReactActivity {
}
