// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/** Forced push to team members; there are no teams here, so it carries nothing. */
public class MemberPushOption implements Serializable {
}
