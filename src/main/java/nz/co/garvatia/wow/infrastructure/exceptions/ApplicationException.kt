package nz.co.garvatia.wow.infrastructure.exceptions

/**
 * Represents a generic exception
 */
class ApplicationException : Exception()
