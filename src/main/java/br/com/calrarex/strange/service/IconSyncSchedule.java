/*
 * Decides on each call whether to resend an icon. A new dimension, or a tick earlier than the last
 * change, resets the schedule and sends. After that it sends on any icon change, once each when 2,
 * 10 and 30 ticks have passed since the change, and then every 100 ticks as a heartbeat.
 */
package br.com.calrarex.strange.service;

public final class IconSyncSchedule {
    private static final int[] RETRIES = { 2, 10, 30 };
    private String dimension;
    private long changedAt;
    private long nextHeartbeat;
    private int retry;

    public boolean shouldSend(String currentDimension, long playerTick, boolean iconChanged) {
        if (!currentDimension.equals(dimension) || playerTick < changedAt) {
            dimension = currentDimension;
            changedAt = playerTick;
            retry = 0;
            nextHeartbeat = playerTick + 100L;
            return true;
        }
        if (iconChanged) return true;
        if (retry < RETRIES.length && playerTick - changedAt >= RETRIES[retry]) {
            retry++;
            return true;
        }
        if (playerTick >= nextHeartbeat) {
            nextHeartbeat = playerTick + 100L;
            return true;
        }
        return false;
    }
}
