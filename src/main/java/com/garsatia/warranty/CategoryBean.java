/*
 * Holds a category's name and count, turning the count into text once, at construction, so a view
 * can show it directly.
 */
package com.garsatia.warranty;

public class CategoryBean {

    String CategoryName;
    String CategoryCount;

    public CategoryBean(String categoryName, int categoryCount) {
        CategoryName = categoryName;
        // Example: a count of 7 is stored as "7".
        CategoryCount = String.valueOf(categoryCount);
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getCategoryCount() {
        return CategoryCount;
    }

    public void setCategoryCount(String categoryCount) {
        CategoryCount = categoryCount;
    }
}
