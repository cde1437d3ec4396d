package com.renridor.primarelinkhd.util;

import com.renridor.dlnalib.LogUtil;

/**
 * Log of the cloud API calls: the same log wrapper as the UPnP library's.
 */
public class HSAPILog extends LogUtil {
}
