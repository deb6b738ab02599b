package com.jalterix.clean.evententity

// Event that carries no data
class EventNullMethods {
}
