// Stand-in for the host app's TitleBarItem, an extra title-bar button; the module passes none.
package com.lantalio.patch.view;

public class TitleBarItem {
}
