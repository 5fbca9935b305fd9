/*
 * Marker interface that adds no members to BaseReportingSpecExtra.
 */
package app.reporting;

public interface ReportingSpecExtra extends BaseReportingSpecExtra {}
