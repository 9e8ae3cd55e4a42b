/*
 * Serializable callback base: subclasses implement onClick, which receives the tapped view and the
 * session Container.
 */
package com.netease.nim.uikit.business.session.module.input;

import android.view.View;

import com.netease.nim.uikit.business.session.module.Container;

import java.io.Serializable;

public abstract class PersonMenuAction implements Serializable {
    public abstract void onClick(View tabHolderVIew, Container container);
}
