/*
 * Paints a black screen with a "Please wait..." line and two looping sprite animations stacked
 * above it. update advances both animations one frame after the base update, and paintContent
 * draws them centered horizontally: the fly sprite 40 pixels above the middle, the player sprite
 * at the middle, and the text 40 pixels below.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;

import unnamed.AnimatedScreen;
import unnamed.Device;
import unnamed.Packet;
import unnamed.ResourceLoader;
import unnamed.TextRenderer;

/**
 * Loading screen shown during asset loading.
 * Displays a "please wait" message and animated player and boss sprites.
 */
public class LoadingScreen extends AnimatedScreen {

    private Packet playerSprite = new Packet(ResourceLoader.loadImage("/images/player/playerwalkdown"), 1, 4);
    private Packet flySprite;

    public LoadingScreen() {
        playerSprite.setSequence(new byte[] { 0, 1, 2, 3 });
        playerSprite.setFrameDelay(2);
        flySprite = new Packet(ResourceLoader.loadImage("/images/bosshopper/fly_down"), 1, 2);
        flySprite.setSequence(new byte[] { 0, 1 });
        flySprite.setFrameDelay(2);
        setTransition(null);
    }

    @Override
    protected void paintContent(Graphics g) {
        drawLoading(g);
        if (flySprite != null) {
            // Shift binds more loosely than minus, so this computes (width - spriteWidth) >> 1.
            // For example, a width of 240 with a 32-pixel sprite gives x = 104.
            flySprite.paint(g, width - flySprite.getWidth() >> 1, (height >> 1) - 40);
        }
        if (playerSprite != null) {
            playerSprite.paint(g, width - playerSprite.getWidth() >> 1, height >> 1);
        }
    }

    public void drawLoading(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Device.screenWidth, Device.screenHeight);
        TextRenderer.textFont.drawString(g, "Please wait...", Device.screenWidth / 2, Device.screenHeight / 2 + 40, Graphics.HCENTER);
    }

    @Override
    public void update() {
        super.update();
        if (playerSprite != null) playerSprite.nextFrame();
        if (flySprite != null) flySprite.nextFrame();
    }
}
