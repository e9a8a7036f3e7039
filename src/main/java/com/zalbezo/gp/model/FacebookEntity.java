/*
 * Plain holder for an account's client credentials and profile fields. All are kept as Strings and
 * read and written through matching accessors, with no validation or parsing.
 */
package com.zalbezo.gp.model;

public class FacebookEntity {

    /**
     * clientId and clientSecret sit beside the profile fields, but toString leaves both out.
     */
    private String clientId;
    private String clientSecret;
    /**
     * Account id of the profile, one of the four fields toString prints.
     */
    private String id;
    private String email;
    private String firstName;
    private String gender;
    private String lastName;
    private String link;
    private String locale;
    private String name;
    private String timezone;
    /**
     * Held as text, not as a boolean, so it keeps whatever value the caller set.
     */
    private String verified;
    /**
     * Also text, with no date format imposed.
     */
    private String updatedTime;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    @Override
    public String toString() {
        // Prints only id, name, email and locale, with null fields shown as "null". The client
        // credentials and the other profile fields do not appear in its output.
        return "FacebookEntity{id=" + id + ", name=" + name + ", email=" + email + ", locale=" + locale + "}";
    }
}
