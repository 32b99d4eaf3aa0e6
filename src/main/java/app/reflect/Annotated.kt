package app.reflect

import java.lang.annotation.Annotation

interface Annotated {

    /**
     * The list of annotations associated with this element.
     */
    val annotations: List<Annotation>
}
