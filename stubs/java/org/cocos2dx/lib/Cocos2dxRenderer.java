/* Stand-in for the cocos2d-x renderer (outside code; no rendering is done). */
package org.cocos2dx.lib;

/**
 * Unlike cocos2d-x's renderer, this implements no GLSurfaceView.Renderer.
 */
public class Cocos2dxRenderer {
    public Cocos2dxRenderer() {
    }
}
