/*
 * A single zoom hook that a mixin adds to Palladium's tree tab; delta is the wheel amount to zoom
 * by.
 */
package br.com.calrarex.strange.client;

/**
 * Added to Palladium's power tree tab by TreePowerTabMixin, so the power screen's wheel can zoom
 * the tree. It lives outside the mixin package because ClientForgeEvents refers to it.
 */
public interface PowerTreeZoomAccess {
    void calrarex$changeZoom(double delta);
}
