/*
 * Declares an empty class with no fields or methods.
 */
package com.jalnorio.fzxxnew.adapter;

class Placeholder {
}
