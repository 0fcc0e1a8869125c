package com.galdero.laidaocloud.entity;

/**
 * Gson model of the update-company reply. No member is read by the app yet, so it has no fields.
 */
public class UpdateCompanyResult {
}
