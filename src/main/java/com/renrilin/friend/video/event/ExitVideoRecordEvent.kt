/*
 * A stateless marker class; as a plain class, each instance is distinct under equals.
 */
package com.renrilin.friend.video.event

class ExitVideoRecordEvent
