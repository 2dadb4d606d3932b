package com.syvero.toongine.adapter.bean;

import com.syvero.toongine.common.OpenAppInfo;

/**
 * An app page to go back to (after a share or a scan), with the request code its result comes
 * back with.
 */
public class OpenAppInfoToongine extends OpenAppInfo {
}
