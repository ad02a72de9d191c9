/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.jalnorio.fzxxnew.domain;

public class InfoItem {
}
