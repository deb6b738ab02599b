package mvp

/**
 * Marker for the models that BasePresenter creates; BaseModel implements it.
 */
interface Model
