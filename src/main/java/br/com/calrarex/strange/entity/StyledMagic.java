/*
 * A getter and setter pair for one boolean style flag, where true means the dark style.
 */
package br.com.calrarex.strange.entity;

/**
 * Spell entities drawn in the light or the dark (Darkhold) style. The flag is synced, so
 * renderers read it on the client.
 */
public interface StyledMagic {
    boolean isDarkMagic();

    void setDarkMagic(boolean value);
}
