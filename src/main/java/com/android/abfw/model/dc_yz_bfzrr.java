package com.android.abfw.model;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal model of a preset data table. The app only clears it when the preset data is
 * synced again.
 */
public class dc_yz_bfzrr extends LitePalSupport {
}
