package app.domain

/** A message handler that names the domain of the messages it takes. */
interface DomainSource {
    fun getDomain(): String
}
