/*
 * Holds one menu category as six strings with getters and setters and no logic. Several accessors
 * share one field: getName and getCategoryName both return name, getImage and getCategoryImage
 * both return image, and setImage and setImageOriginal both write image.
 */
package valrolio.menuons.com.model;

/**
 * A menu category, a row of zinc.db's catagory table.
 */
public class Address3 {
    /**
     * id has a setter but no getter in this class, so its value is written here and never read
     * back through this class.
     */
    private String id;
    private String categoryId;
    private String name;
    private String image;
    private String description;
    private String priority;

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public String getCategoryName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public String getCategoryImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageOriginal(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
