package org.dalbevo.databaselocal;

/**
 * A financial parameter as the user picks it: its name goes into the header, its description
 * is shown.
 */
public class DatabaseTag {

    public String FinancialName;
    public String Description;

    public DatabaseTag(String financialName, String description) {
        this.FinancialName = financialName;
        this.Description = description;
    }

    @Override
    public String toString() {
        return Description;
    }
}
