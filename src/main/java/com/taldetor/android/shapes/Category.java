/*
 * Task categories; MainActivity enables each one through a lowercase "<name>_category_enabled"
 * preference.
 */
package com.taldetor.android.shapes;

public enum Category {
    ANIMALS,
    FOOD,
    TRANSPORT,
    FIGURES,
    NUMBERS,
    LETTERS,
    OTHER;
}
