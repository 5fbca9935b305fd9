package app.event

/** A member of the chat socket's chain of message filters and handlers. */
interface ActionSink
