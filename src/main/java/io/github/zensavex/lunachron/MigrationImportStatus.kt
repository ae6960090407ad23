package io.github.zensavex.lunachron

// Represents the state of a migration import.
sealed class MigrationImportStatus {
    data object Loading : MigrationImportStatus()
    /**
     * Only Error carries data, a message string describing the failure.
     */
    data class Error(val message: String) : MigrationImportStatus()
    data object Success : MigrationImportStatus()
}
