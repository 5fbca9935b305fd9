/*
 * Marker interface that adds no members to BaseReportingSpec.
 */
package app.reporting;

public interface ReportingSpec extends BaseReportingSpec {}
