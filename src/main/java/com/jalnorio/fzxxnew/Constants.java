/*
 * Declares no members; being final, it cannot be extended.
 */
package com.jalnorio.fzxxnew;

public final class Constants {
}
