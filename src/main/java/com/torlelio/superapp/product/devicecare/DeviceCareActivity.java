/*
 * Abstract base for device care screens, adding nothing to BaseNavigationActivity.
 */
package com.torlelio.superapp.product.devicecare;

import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity;

public abstract class DeviceCareActivity extends BaseNavigationActivity {
}
