/*
 * Subclass of the push SDK's PushService that adds no behavior of its own.
 */
package com.galdero.laidaocloud.services;

import com.igexin.sdk.PushService;

public class GeTuiPushService extends PushService {
}
